/*
 * Holds one actor id and renders it as the query string "id=<actorId>".
 */
package com.eltevel.doubao.model.entity;

public class ActordetailReqEntity {
    private String actorId = "";

    public ActordetailReqEntity(String actorid) {
        this.actorId = actorid;
    }

    @Override
    public String toString() {
        return "id=" + actorId;
    }

}
