/*
 * Collection response that adds nothing to CollectionRspEntity; it only gives the default
 * collection response its own type.
 */
package com.eltevel.videostore.entity;

public class CollectionDefaultRspEntity extends CollectionRspEntity{

}
