/*
 * Keys naming bean-earning tasks; the task view holder picks each task's icon and label by key.
 */
package cn.norvero.bdlsspace.modules.redBeans.model;

public enum BeansMenuKey {
    bean_user_register,
    bean_user_login,
    bean_user_share,
    bean_building_evaluation,
    bean_order_evaluation,
    bean_product_order,//邻里二手
    bean_pay_bill,//缴物业费/水电费
    bean_shop_order,//店铺
    bean_event_order,//活动
    none
}
