/*
 * Builds the ids query parameter for an actor image request from the ids of a list of actors.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

public class ActorImageReqEntity {

    private ArrayList<ActorsEntity> idsList = null;

    public ActorImageReqEntity(ArrayList<ActorsEntity> list) {
        idsList = list;
    }

    /**
     * Joins ids with commas and drops the trailing one: ids "a" and "b" give "ids=a,b", and an
     * empty list gives "ids=".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < idsList.size(); i++) {
            String id = idsList.get(i).getId();
            sb.append(id).append(",");
        }
        if (sb.length() == 0) {
            return "ids=";
        }
        sb.deleteCharAt(sb.length() - 1);

        return "ids=" + sb.toString();
    }

}
