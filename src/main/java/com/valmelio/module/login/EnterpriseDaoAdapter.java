/*
 * List adapter that shows each stored enterprise by its name; row inflation and the selection
 * callback come from ItemAdapter.
 */
package com.valmelio.module.login;

import com.valmelio.db.EnterpriseDbBean;

import java.util.List;

public class EnterpriseDaoAdapter extends ItemAdapter<EnterpriseDbBean> {

    public EnterpriseDaoAdapter(int layoutId, List<EnterpriseDbBean> list) {
        super(layoutId, list);
    }

    @Override
    protected String getText(EnterpriseDbBean item) {
        return item.getName();
    }
}
