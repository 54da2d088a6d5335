/*
 * A plain response holder: the list is stored and returned as the same reference, and entries are
 * built through creatActorImageEntity because ActorImageEntity is an inner class that needs an
 * enclosing ActorBriefEntity instance.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

/**
 * Pictures of a program's actors (507), in the order the ids were requested.
 */
public class ActorBriefEntity extends ResponseEntity {

    private ArrayList<ActorImageEntity> imageEntities;

    public ArrayList<ActorImageEntity> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(ArrayList<ActorImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    /**
     * Code outside the class cannot write new ActorImageEntity() without an outer instance, so
     * entries are made on the response being filled.
     */
    public ActorImageEntity creatActorImageEntity() {
        return new ActorImageEntity();
    }

    /**
     * All fields stay null until set.
     */
    public class ActorImageEntity {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
