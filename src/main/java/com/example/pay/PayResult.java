/*
 * Scans the raw text for each key={value} pair and keeps the last resultStatus and result it sees.
 * A memo pair matches but is dropped, and a null input leaves both values as empty strings.
 */
package com.example.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text Alipay's PayTask answers: resultStatus={..};result={..};memo={..}.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// A value ends only where ";word={" or the end of the text follows, so a "}" inside it
		// does not cut it short; for example, "result={a}b};memo={x}" yields "a}b".
		Matcher matcher = Pattern.compile("(resultStatus|result|memo)=\\{(.*?)\\}(?=;\\w+=\\{|$)").matcher(rawResult);
		while (matcher.find()) {
			if (matcher.group(1).equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (matcher.group(1).equals("result")) {
				result = matcher.group(2);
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
