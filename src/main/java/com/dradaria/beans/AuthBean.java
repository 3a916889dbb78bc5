package com.dradaria.beans;

/**
 * There are no accessors, so the three fields can be read or set only through reflection.
 */
public class AuthBean {
	/**名称*/
	private String name;
	/**描述*/
	private String describle;
	/**借款额度*/
	private String amount;
}
