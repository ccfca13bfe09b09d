/*
 * Reply of intranet or two-step login: an error code and message, plus a DataDTO with the
 * signed-in user's account, post and department details. ToLoginCallBack.onSuccess receives the
 * DataDTO alone, so the error fields stay with this outer object. Every value is a String, read
 * and written through plain getters and setters.
 */
package om.smartdot.mobile.platform.wk.office.entry;

/**
 * 内网登录/两步登陆返回实体类
 * 两步登陆登录成功/岗位选择登录
 */
public class UserLoginEntry {

    /**
     * The message and code describe a failure; both stay null when the reply omits them.
     */
    private String errMsg;
    private String errCode;
    /**
     * Nested user record, which stays null unless the reply carries a data object.
     */
    private DataDTO data;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * Prints data through DataDTO.toString, so the whole user record, phone numbers included,
     * appears in the output.
     */
    @Override
    public String toString() {
        return "UserLoginEntry{" +
                "errMsg='" + errMsg + '\'' +
                ", data=" + data +
                ", errCode='" + errCode + '\'' +
                '}';
    }

    /**
     * User record for one login: account, Chinese name, user id, phone numbers, and the chosen
     * post and department with their full names, short names and ids.
     */
    public static class DataDTO {
        /**
         * tuAcct : 用户登录名
         * deptFname : 首页部门名称
         * toFname : 岗位名称
         * dpId : 岗位id
         * tuMobile : 手机号
         * tuTel : 联系电话
         * toSname : 岗位简称
         * deptSname : 部门简称
         * tuCname : 中文名称
         * tuNo : 登录用户id
         * deptId : 用户所在部门id
         */

        private String tuAcct;
        /**
         * Full and short names come in pairs: deptFname goes with deptSname, and toFname goes with
         * toSname.
         */
        private String deptFname;
        private String toFname;
        /**
         * dpId identifies the post, while deptId identifies the department; keep the two apart.
         */
        private String dpId;
        /**
         * tuMobile and tuTel are separate numbers, and either may be null.
         */
        private String tuMobile;
        private String tuTel;
        private String toSname;
        private String deptSname;
        private String tuCname;
        /**
         * tuNo is the user id, which is distinct from the login name held in tuAcct.
         */
        private String tuNo;
        private String deptId;

        public String getTuAcct() {
            return tuAcct;
        }

        public void setTuAcct(String tuAcct) {
            this.tuAcct = tuAcct;
        }

        public String getDeptFname() {
            return deptFname;
        }

        public void setDeptFname(String deptFname) {
            this.deptFname = deptFname;
        }

        public String getToFname() {
            return toFname;
        }

        public void setToFname(String toFname) {
            this.toFname = toFname;
        }

        public String getDpId() {
            return dpId;
        }

        public void setDpId(String dpId) {
            this.dpId = dpId;
        }

        public String getTuMobile() {
            return tuMobile;
        }

        public void setTuMobile(String tuMobile) {
            this.tuMobile = tuMobile;
        }

        public String getTuTel() {
            return tuTel;
        }

        public void setTuTel(String tuTel) {
            this.tuTel = tuTel;
        }

        public String getToSname() {
            return toSname;
        }

        public void setToSname(String toSname) {
            this.toSname = toSname;
        }

        public String getDeptSname() {
            return deptSname;
        }

        public void setDeptSname(String deptSname) {
            this.deptSname = deptSname;
        }

        public String getTuCname() {
            return tuCname;
        }

        public void setTuCname(String tuCname) {
            this.tuCname = tuCname;
        }

        /**
         * Returns the user id as a String, not as a number.
         */
        public String getTuNo() {
            return tuNo;
        }

        public void setTuNo(String tuNo) {
            this.tuNo = tuNo;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        /**
         * Lists all eleven fields in declaration order, each one in single quotes.
         */
        @Override
        public String toString() {
            return "DataDTO{" +
                    "tuAcct='" + tuAcct + '\'' +
                    ", deptFname='" + deptFname + '\'' +
                    ", toFname='" + toFname + '\'' +
                    ", dpId='" + dpId + '\'' +
                    ", tuMobile='" + tuMobile + '\'' +
                    ", tuTel='" + tuTel + '\'' +
                    ", toSname='" + toSname + '\'' +
                    ", deptSname='" + deptSname + '\'' +
                    ", tuCname='" + tuCname + '\'' +
                    ", tuNo='" + tuNo + '\'' +
                    ", deptId='" + deptId + '\'' +
                    '}';
        }
    }
}
