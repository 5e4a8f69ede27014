package com.pririfen.uppay;

/**
 * 简介:银联支付配置信息，由PririFen.getUppayEntity()提供(默认没有)
 * 
 */
public class UppayEntity {

}
