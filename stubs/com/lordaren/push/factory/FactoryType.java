// Stand-in for the push SDK's phone-maker channel enum (the push SDK can't be had here).
// The ordinal is sent at registration, so the order is kept as the code lists the makers.
package com.lordaren.push.factory;

public enum FactoryType {
    EFactoryNone, EFactoryOppo, EFactoryHuawei, EFactoryXiaomi, EFactoryVivo, EFactoryHonor, EFactoryMeizu
}
