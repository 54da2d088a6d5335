/*
 * Empty base type that lets parsers and tasks handle every response entity alike.
 */
package com.eltevel.doubao.model.entity;

/**
 * Base of every parsed response. Tasks create one per response with the no-argument constructor
 * (Class.newInstance), so subclasses need one too.
 */
public class ResponseEntity {

    public ResponseEntity() {
    }
}
