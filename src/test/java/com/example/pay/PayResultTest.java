/*
 * Checks that PayResult parses a payment answer made of key={value} parts separated by semicolons,
 * in any order.
 */
package com.example.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsTheStatusAndTheResultOfAlipaysAnswer() {
		PayResult paid = new PayResult("resultStatus={9000};result={out_trade_no=\"1\"&success=\"true\"};memo={}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"1\"&success=\"true\"", paid.getResult());
		// Here resultStatus is not the first part, and the empty braces of result give the empty
		// string.
		PayResult cancelled = new PayResult("memo={用户中途取消};resultStatus={6001};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
		// A null answer gives an empty status rather than an exception.
		assertEquals("", new PayResult(null).getResultStatus());
	}
}
