/*
 * Fills one page of a face grid with 28 cells. Each cell maps to a global index and looks that
 * index up in the host activity's UIFace list. The matching image is decoded from the asset folder
 * gg_xiu/gg_emo_<childpid>. The face list is cached on the RoomBaseActivity: the first bind that
 * finds it null or empty loads it with loadUiFace and stores it back, so later cells and pages
 * reuse it.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.UIFace;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.List;

public class FaceImgViewAdapter extends BaseAdapter {

	private RoomBaseActivity instance;
	private ImageView gifView;
	private LinearLayout mainLayout;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int pagerNo;
	private int childpid ;

	public FaceImgViewAdapter(RoomBaseActivity instance , int pagerNo ,int childpid) {
		this.instance = instance;
		this.pagerNo = pagerNo;
		this.childpid  = childpid;
	}

	@Override
	public int getCount() {
		// Fixed at 28 to match the 28 stride in getView; cells whose global index has no face keep
		// the layout's default content.
		return 28;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// convertView is ignored, so each call inflates a new cell; mainLayout and gifView
			// just hold the latest one.
			mainLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.gg_item_face_png, null);
			
			// Global index across pages, e.g. page 1, position 3 gives 3 + 1 * 28 = 31.
			int real_position = position + pagerNo * 28;
			
			String face_str  = null;
			List<UIFace> faceList = instance.getFaceList();
			if(faceList==null ||faceList.size() ==0){
			      faceList  = instance.loadUiFace(childpid);
			      instance.setFaceList(faceList);
			}
			if(faceList.size() !=0){
				// Linear search; the first face whose realPosition equals the global index
				// supplies the file name.
				for(UIFace uiFace  : faceList){
					 int fi = uiFace.getRealPosition();
					 if(real_position ==  fi){
						 face_str = uiFace.getImgPath();
						 break;
					 }
				 }
			}
			
			
			if(face_str!=null){
				// Any failure opening or decoding the asset is printed, and the cell is returned
				// without a bitmap set.
				try {
				 	String file  ="gg_xiu/gg_emo_"+childpid+"/"+face_str;
				        gifView = (ImageView) mainLayout.findViewById(R.id.face_img);
				        InputStream  localInputStream = instance.getAssets().open( file );
				        gifView.setImageBitmap(Utility.InputStream2Bitmap(localInputStream));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return mainLayout;
	}
}
