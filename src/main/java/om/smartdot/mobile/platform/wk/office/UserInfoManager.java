/*
 * Process-wide holder for login state: cached user data, a secret key, a token-check flag and a
 * second-login flag.
 */
package om.smartdot.mobile.platform.wk.office;

import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;

public class UserInfoManager {

    private String secretKey = "";

    private UserLoginEntry.DataDTO dataDTO;

    public static UserInfoManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Class initialization creates the single instance on the first getInstance call.
         */
        private static final UserInfoManager INSTANCE = new UserInfoManager();
    }

    private boolean isCheckToken = true;


    //是否需要二次登录
    private boolean isTwoLogin = false;


    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public UserLoginEntry.DataDTO getDataDTO() {
        return dataDTO;
    }


    /**
     * Wraps the cached data in a new entry with errCode "0", so ToLoginPresenter treats a cache
     * hit as success; null data marks a miss.
     */
    public UserLoginEntry getUserLoginEntry(){
        UserLoginEntry userLoginEntry = new UserLoginEntry();
        userLoginEntry.setData(dataDTO);
        userLoginEntry.setErrCode("0");
        return userLoginEntry;
    }

    public void setDataDTO(UserLoginEntry.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }


    public boolean isCheckToken() {
        return isCheckToken;
    }

    public void setCheckToken(boolean checkToken) {
        isCheckToken = checkToken;
    }

    public boolean isTwoLogin() {
        return isTwoLogin;
    }

    public void setTwoLogin(boolean twoLogin) {
        isTwoLogin = twoLogin;
    }

    /**
     * Restores both flags to their initial values and drops the cached data; secretKey is kept.
     */
    public void clearData(){
        setTwoLogin(false);
        dataDTO = null;
        isCheckToken = true;
    }

}
