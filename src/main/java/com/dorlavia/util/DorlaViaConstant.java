/*
 * Shared numeric and text constants: ids for languages, currencies, a city, genders, date types,
 * account states, budgets, payers and packages, plus value ranges, ticket amounts and API error
 * codes. The ids within a group are not consecutive (date types 1, 2, 13, 14; budgets 4 to 6), so
 * they must be compared by name, not derived by position.
 */
package com.dorlavia.util;

/**
 * DorlaVia-wide constants that do not fit into a model class.
 */
public class DorlaViaConstant {

    // URL endpoint
    public static final String URL_PRIVACY_POLICY = "http://app.example/privacy.html ";
    public static final String URL_TERMS_OF_SERVICE = "http://app.example/terms.html ";

    // Display language
    public static final int DISPLAY_LANGUAGE_ID_ENGLISH = 1;
    public static final int DISPLAY_LANGUAGE_ID_CHINESE_TRADITIONAL = 2;
    public static final int DISPLAY_LANGUAGE_ID_CHINESE_SIMPLIFIED = 3;

    // Currency
    public static final int CURRENCY_ID_USD = 1;
    /**
     * USD is 1 and HKD is 6; no ids between them are declared here.
     */
    public static final int CURRENCY_ID_HKD = 6;

    // City
    public static final int CITY_ID_HONG_KONG = 260;

    // Gender
    public static final int GENDER_ID_MALE = 1;
    public static final int GENDER_ID_FEMALE = 2;

    // Age
    public static final int AGE_RANGE_MIN = 18;
    public static final int AGE_RANGE_MAX = 99;

    // Height
    public static final int HEIGHT_RANGE_MIN = 150;
    public static final int HEIGHT_RANGE_MAX = 250;

    // Date type
    public static final int DATE_TYPE_ID_MEAL = 1;
    public static final int DATE_TYPE_ID_DRINKS = 2;
    public static final int DATE_TYPE_ID_EVENT = 13;
    public static final int DATE_TYPE_ID_OTHER = 14;

    // Account status
    public static final int ACCOUNT_STATUS_ID_ACTIVE = 1;
    public static final int ACCOUNT_STATUS_ID_INACTIVE = 2;
    public static final int ACCOUNT_STATUS_ID_CLOSED = 3;

    // DorlaVia ticket earning quantity
    public static final int DATE_TICKETS_FACEBOOK_LIKE = 30;
    public static final int DATE_TICKETS_INVITE_FRIEND = 50;
    public static final int DATE_TICKETS_SUPER_DATE = 250;

    // Budget ID
    public static final int BUDGET_ID_CASUAL = 4;
    public static final int BUDGET_ID_UPSCALE = 5;
    public static final int BUDGET_ID_ONLY_THE_BEST = 6;

    // How many DorlaVia tickets each budget type costs
    public static final int NUM_DATE_TIX_BUDGET_CASUAL = 5;
    /**
     * Costs pair with budget ids by name only: casual (id 4) costs 5 tickets, upscale (id 5) costs
     * 10, and only the best (id 6) costs 20. Nothing maps one to the other by value.
     */
    public static final int NUM_DATE_TIX_BUDGET_UPSCALE = 10;
    public static final int NUM_DATE_TIX_BUDGET_ONLY_THE_BEST = 20;

    // Date payer
    public static final int DATE_PAYER_ID_YOU = 1;
    public static final int DATE_PAYER_ID_YOUR_DATE = 2;
    public static final int DATE_PAYER_ID_EVEN_SPLIT = 3;

    // Date packages
    public static final int DATE_PACKAGE_ID_BRONZE = 1;
    public static final int DATE_PACKAGE_ID_SILVER = 2;
    public static final int DATE_PACKAGE_ID_GOLD = 3;
    public static final int DATE_PACKAGE_ID_PLATINUM = 4;

    // API error codes
    public static final int API_ERROR_CODE_INVALID_API_KEY = 1000;
    /**
     * Compared with API error codes as text: DorlaViaUtil turns 1001 into "1001" with
     * String.valueOf before matching an error's code.
     */
    public static final int API_ERROR_CODE_NOT_ENOUGH_DATE_TICKETS = 1001;

}
