// Stands in for DBFlow's BaseModel (DBFlow is not served by any registry here): a model that saves
// itself through the model adapter registered for its class.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /**
     * Updates this model's row, or inserts it when there is none.
     *
     * @return true when a row was written
     */
    @SuppressWarnings("unchecked")
    public boolean save() {
        ModelAdapter<BaseModel> modelAdapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        return modelAdapter.save(this);
    }
}
