package com.cysavel.blue.inAppBilling;

import java.util.Arrays;
import java.util.List;

/**
 * The store products of the Blue Plus subscription: one annual plan per number of devices, from
 * one to five (the same ids BluePlusSubscriptionsActivity lists).
 */
public class SubscriptionConstant {

    private static final List<String> BLUE_CONNECT_SDU_LIST = Arrays.asList(
            "blue_connect_sub_blue_plus_1_annual",
            "blue_connect_sub_blue_plus_2_annual",
            "blue_connect_sub_blue_plus_3_annual",
            "blue_connect_sub_blue_plus_4_annual",
            "blue_connect_sub_blue_plus_5_annual");

    public static List<String> getBlueConnectSDUList() {
        return BLUE_CONNECT_SDU_LIST;
    }
}
