/*
 * Screen that fetches the enterprise list with the saved cookie, shows each name in a plain list,
 * and on a tap writes the chosen enterprise to shared preferences and closes. Callers read the
 * choice back from those preferences; no activity result is set.
 */
package com.valmelio.module.enterprise;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valmelio.base.BaseBean;
import com.valmelio.db.EnterpriseDbBean;
import com.valmelio.util.HttpUtils;
import com.valmelio.util.SPUtils;
import com.valmelio.util.StringUtils;

import java.util.List;

public class EnterpriseList2Act extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // The TypeToken keeps the nested generic type, so Gson builds a List of EnterpriseDbBean
        // inside the envelope. The failure lambda is empty, so an error shows only the toast
        // raised inside HttpUtils.
        HttpUtils.<BaseBean<List<EnterpriseDbBean>>>post(this, SPUtils.getString(this, "cookie"), "enterpriseList",
                new TypeToken<BaseBean<List<EnterpriseDbBean>>>() {
                }.getType(), bean -> {
                    List<EnterpriseDbBean> list = bean.getData();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                    // Adapter rows are added in list order, so a click position indexes straight
                    // back into list.
                    for (EnterpriseDbBean data : list) {
                        adapter.add(data.getName());
                    }
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        EnterpriseDbBean data = list.get(position);
                        // The stored enterprise_id comes from shop_area, not from areaId or id.
                        SPUtils.put(this, "enterprise_id", data.getShop_area());
                        SPUtils.put(this, "enterprise_name", data.getName());
                        // CS turns a null logo into "", so the key always holds a string instead
                        // of being removed by a null put.
                        SPUtils.put(this, "enterprise_logo_img", StringUtils.CS(data.getLogo_img()));
                        finish();
                    });
                }, () -> {
                });
    }
}
