/*
 * List adapter that shows each saved account entry by its account text.
 */
package com.valmelio.module.login;

import com.valmelio.db.ZhBean;

import java.util.List;

public class ZhAdapter extends ItemAdapter<ZhBean> {

    public ZhAdapter(int layoutId, List<ZhBean> list) {
        super(layoutId, list);
    }

    @Override
    protected String getText(ZhBean item) {
        return item.getAccount();
    }
}
