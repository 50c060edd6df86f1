/*
 * Three network security kinds, each overriding getCode with a fixed integer: 1 for NoPassword, 2
 * for WEP, 3 for WPA.
 */
package cn.zenrevik.apmanager;

public enum Encryption {

    NoPassword {

        @Override
        public int getCode() {
            return 1;
        }
    },
    WEP {

        @Override
        public int getCode() {
            return 2;
        }
    },
    WPA {

        @Override
        public int getCode() {
            return 3;
        }
    };

    public abstract int getCode();
}
