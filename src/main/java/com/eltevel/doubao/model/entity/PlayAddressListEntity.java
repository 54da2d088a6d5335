/*
 * Response wrapping a list of PlayAddressEntity items; the list is null until setAddressEntities
 * is called.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

public class PlayAddressListEntity extends ResponseEntity {

    private ArrayList<PlayAddressEntity> addressEntities = null;

    public ArrayList<PlayAddressEntity> getAddressEntities() {
        return addressEntities;
    }

    public void setAddressEntities(ArrayList<PlayAddressEntity> addressEntities) {
        this.addressEntities = addressEntities;
    }

}
