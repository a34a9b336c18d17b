/*
 * Splits a payment result string on ";" and keeps the text inside the braces of resultStatus and
 * result. Both fields stay empty strings when the input is null or when their part is absent or
 * malformed.
 */
package com.telvivex.aile.xiaozhan30.alipay;

/**
 * A payment result string of the form resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		// Example: resultStatus={A};memo={};result={B} gives resultStatus "A" and result "B"; the
		// memo part is ignored.
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			// A part with no "={" or not ending in "}" is skipped and leaves its field as it was.
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String value = part.substring(open + 2, part.length() - 1);
			// resultStatus must be tested first, since it also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = value;
			} else if (part.startsWith("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
