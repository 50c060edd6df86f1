package cn.zenrevik.unkeep.vip.charge;

/**
 * Progress of a charge task that runs in steps; a song charge task answers in one step and
 * reports none.
 */
public class ChargeProgress {
}
