/*
 * Contract for objects that write themselves to a byte array and rebuild from one.
 */
package com.eltevel.doubao.model.entity;

/**
 * 简单序列化接口
 */
public interface ISimpleSerializable {

	public byte[] toBytes();
	
	public void createFromBytes(byte[] data);
}
