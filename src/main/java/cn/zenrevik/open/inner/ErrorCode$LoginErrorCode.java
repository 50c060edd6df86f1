/*
 * Login result codes for the open interface. Each constant overrides getCode and getMessage in its
 * own body, so there is no shared field or constructor to extend; a new constant must implement
 * both methods. SUCCESS returns "200", and the error constants run consecutively from "-110000"
 * (HTTPERROR) to "-110008" (LOGINING) in declaration order. Messages are Chinese user-facing text.
 */
package cn.zenrevik.open.inner;

public enum ErrorCode$LoginErrorCode {
    SUCCESS {
        @Override
        public String getCode() {
            return "200";
        }

        @Override
        public String getMessage() {
            return "成功";
        }
    },
    HTTPERROR {
        @Override
        public String getCode() {
            return "-110000";
        }

        @Override
        public String getMessage() {
            return "网络异常";
        }
    },
    PARSERERROR {
        @Override
        public String getCode() {
            return "-110001";
        }

        @Override
        public String getMessage() {
            return "解析错误";
        }
    },
    /**
     * Message says the user is already logged in and a repeated login is refused.
     */
    READYLOGIN {
        @Override
        public String getCode() {
            return "-110002";
        }

        @Override
        public String getMessage() {
            return "当前已经是登录状态，禁止重复登录";
        }
    },
    UIDERROR {
        @Override
        public String getCode() {
            return "-110003";
        }

        @Override
        public String getMessage() {
            return "UID 错误";
        }
    },
    TOKENERROR {
        @Override
        public String getCode() {
            return "-110004";
        }

        @Override
        public String getMessage() {
            return "TOKEN获取登陆信息失败";
        }
    },
    SERVERERROR {
        @Override
        public String getCode() {
            return "-110005";
        }

        @Override
        public String getMessage() {
            return "服务返回数据异常";
        }
    },
    PARAMERROR {
        @Override
        public String getCode() {
            return "-110006";
        }

        @Override
        public String getMessage() {
            return "登录参数错误";
        }
    },
    SIDERROR {
        @Override
        public String getCode() {
            return "-110007";
        }

        @Override
        public String getMessage() {
            return "登录SID错误";
        }
    },
    /**
     * Message says a login is currently in progress.
     */
    LOGINING {
        @Override
        public String getCode() {
            return "-110008";
        }

        @Override
        public String getMessage() {
            return "正在登录";
        }
    };

    /**
     * Codes are strings, so callers compare them as text rather than as numbers.
     */
    public abstract String getCode();

    public abstract String getMessage();
}
