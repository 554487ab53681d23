/*
 * Enterprise record used both as a row of the enterprise table and as an item of the enterprise
 * list reply. The constructor sets all seven fields, while getters exist for five, so address and
 * phone travel only through Gson.
 */
package com.valmelio.db;

public class EnterpriseDbBean {

    /**
     * Serves as the table row key when EnterpriseDbManager inserts the bean.
     */
    private int id;
    private String areaId;
    private String name;
    private String address;
    private String logo_img;
    private String shop_area;
    private String phone;

    public EnterpriseDbBean(int id, String areaId, String name, String address, String logo_img,
                            String shop_area, String phone) {
        this.id = id;
        this.areaId = areaId;
        this.name = name;
        this.address = address;
        this.logo_img = logo_img;
        this.shop_area = shop_area;
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getShop_area() {
        return shop_area;
    }
}
