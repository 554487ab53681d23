/*
 * Stores ZhBean entries in the "zh" table, using each bean's id as its row key.
 */
package com.valmelio.db;

import android.content.Context;

public class ZhDbManager extends DbManager<ZhBean> {

    public ZhDbManager(Context context) {
        super(context, "zh", ZhBean.class);
    }

    public void insertZh(ZhBean bean) {
        insert(bean.getId(), bean);
    }
}
