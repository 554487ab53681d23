/*
 * Stores enterprise beans in the "enterprise" table, keyed by each bean's own id, and can empty
 * the whole table in one delete.
 */
package com.valmelio.db;

import android.content.Context;

public class EnterpriseDbManager extends DbManager<EnterpriseDbBean> {

    public EnterpriseDbManager(Context context) {
        super(context, "enterprise", EnterpriseDbBean.class);
    }

    public void insertEnterprise(EnterpriseDbBean bean) {
        insert(bean.getId(), bean);
    }

    public void deleteAllZh() {
        getWritableDatabase().delete(table, null, null);
    }
}
