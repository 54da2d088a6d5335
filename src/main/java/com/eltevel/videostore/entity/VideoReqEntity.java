/*
 * Adds no fields or methods to ResponseEntity; it only provides a distinct type.
 */
package com.eltevel.videostore.entity;

import com.eltevel.doubao.model.entity.ResponseEntity;

public class VideoReqEntity extends ResponseEntity {
}
