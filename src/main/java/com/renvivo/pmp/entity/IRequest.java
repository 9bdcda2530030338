package com.renvivo.pmp.entity;

/**
 * 
 * 协议请求体
 */
public interface IRequest {
	
}
