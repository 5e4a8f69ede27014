/*
 * An empty class in the alipay package with no members.
 */
package com.pririfen.alipay;

public class ExampleAlipayActivity {}
