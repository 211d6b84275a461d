package com.obreza.apphelpers;

/**
 * Keys of the values kept in the app preferences (AppUtils.storeString / getStoredString).
 * Several names stand for one stored value, so constants that share a value are one entry:
 * what is written under one name is read under the others.
 */
public final class PrefKeys {

    // The login answer (JSON of LoginJsonObjects.LoginRoot)
    public static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";
    public static final String userDetailsResponse = LOGIN_RESPONSE;
    public static final String LOGIN_DATA = LOGIN_RESPONSE;
    public static final String LOGIN_DETAILS = LOGIN_RESPONSE;
    public static final String loginDetails = LOGIN_RESPONSE;
    public static final String loginResponse = LOGIN_RESPONSE;
    public static final String USER_DETAILS = LOGIN_RESPONSE;

    // Basic details of the logged-in account
    public static final String USER_ID = "USER_ID";
    public static final String userId = USER_ID;
    public static final String ACCOUNT_OBJ = "ACCOUNT_OBJ";
    public static final String accountObj = ACCOUNT_OBJ;
    public static final String STATUS = "STATUS";
    public static final String status = STATUS;
    public static final String AUTH_STATUS_ID = "AUTH_STATUS_ID";
    public static final String authenticationStatusId = AUTH_STATUS_ID;
    public static final String ACCOUNT_NO = "ACCOUNT_NO";
    public static final String accountNo = ACCOUNT_NO;
    public static final String ACCOUNT_NUMBER = ACCOUNT_NO;
    public static final String MOBILE_NO = "MOBILE_NO";
    public static final String MOBILE_NUMBER = MOBILE_NO;
    public static final String mobileNumber = MOBILE_NO;
    public static final String MSISDN = MOBILE_NO;
    public static final String REGISTERED_MOBILE_NO = MOBILE_NO;
    public static final String EMAIL_ID = "EMAIL_ID";
    public static final String emailId = EMAIL_ID;
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String firstName = FIRST_NAME;
    public static final String LAST_NAME = "LAST_NAME";
    public static final String lastName = LAST_NAME;
    public static final String MIDDLE_NAME = "MIDDLE_NAME";
    public static final String middleName = MIDDLE_NAME;
    public static final String ADDRESS = "ADDRESS";
    public static final String address = ADDRESS;
    public static final String CITY = "CITY";
    public static final String city = CITY;
    public static final String STATE = "STATE";
    public static final String state = STATE;
    public static final String COUNTRY = "COUNTRY";
    public static final String country = COUNTRY;
    public static final String ZIP = "ZIP";
    public static final String zip = ZIP;
    public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
    public static final String accountStatus = ACCOUNT_STATUS;
    public static final String LCO_TYPE = "LCO_TYPE";
    public static final String lcoType = LCO_TYPE;
    public static final String ENABLE_PAYMENT = "ENABLE_PAYMENT";
    public static final String enablePayment = ENABLE_PAYMENT;
    public static final String LCO_NAME = "LCO_NAME";
    public static final String lcoName = LCO_NAME;
    public static final String LCO_CITY = "LCO_CITY";
    public static final String lcoCity = LCO_CITY;
    public static final String LCO_CODE = "LCO_CODE";
    public static final String lcoCode = LCO_CODE;
    public static final String USER_OPERATOR_ID = "USER_OPERATOR_ID";
    public static final String userOperatorId = USER_OPERATOR_ID;
    public static final String RESET_ON_LOGIN_FLAG = "RESET_ON_LOGIN_FLAG";
    public static final String resetOnLoginFlag = RESET_ON_LOGIN_FLAG;

    // "true" once logged in, "false" after logout
    public static final String isLoggedIn = "isLoggedIn";
    public static final String SET_ON_LOGIN_FLAG = isLoggedIn;
    public static final String LOGGED_IN = isLoggedIn;

    // App update data from the login answer (AppUtils.checkForAppUpdate)
    public static final String APP_VERSION = "APP_VERSION";
    public static final String appVersion = APP_VERSION;
    public static final String LATEST_VERSION_CODE = APP_VERSION;
    public static final String IS_FORCE_UPDATE = "IS_FORCE_UPDATE";
    public static final String isForceUpdate = IS_FORCE_UPDATE;
    public static final String FORCE_UPDATE = IS_FORCE_UPDATE;
    public static final String APP_DESCRIPTION = "APP_DESCRIPTION";
    public static final String appDescription = APP_DESCRIPTION;
    public static final String UPDATE_MESSAGE = APP_DESCRIPTION;
    public static final String UPDATE_SHOWN = RESET_ON_LOGIN_FLAG; // "false" again at each login: the optional update dialog shows once per login

    // The token from the OTP request, stored by LoginFragment under the literal "authToken"
    public static final String AUTH_TOKEN = "authToken";

    // Inputs of the login form, restored on the next start
    public static final String loginType = "loginType";
    public static final String loginAccountNo = "loginAccountNo";
    public static final String loginVcNo = "loginVcNo";
    public static final String loginMacId = "loginMacId";
    public static final String loginMobileNo = "loginMobileNo";
    public static final String loginEmailId = "loginEmailId";
    public static final String retainedFlag = "retainedFlag";

    // Service settings
    public static final String ACCOUNT_ID = USER_ID; // the user id the favourites are kept under
    public static final String accountId = ACCOUNT_ID;
    public static final String sessionId = USER_ID; // the user whose favourites and reminders the guide reports
    public static final String API_KEY = USER_ID; // the user a reminder is set for
    public static final String HEADEND_ID = "HEADEND_ID";
    public static final String REGION_ID = "REGION_ID";
    public static final String CHANNEL_LIST_PARAM = USER_ID; // the user whose favourite channels the guide marks
    public static final String CAN_ADD_PACKS = ENABLE_PAYMENT; // "0": packs can be viewed, not added (as the drawer does)

    // Cart and payment
    public static final String CART = "CART";
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    public static final String PAYMENT_REQUEST_DATA = "PAYMENT_REQUEST_DATA";
    public static final String BILLDESK_SUCCESS_CODE = "BILLDESK_SUCCESS_CODE";
    public static final String PAYTM_RESPONSE_CODE = "PAYTM_RESPONSE_CODE";

    public static final String TV_GUIDE_OVERLAY_SHOWN = "TV_GUIDE_OVERLAY_SHOWN";

    private PrefKeys() {
    }
}
