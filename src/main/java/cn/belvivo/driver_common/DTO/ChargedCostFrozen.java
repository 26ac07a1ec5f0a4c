package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * Named only as the answer type of a HomeAPI call that no screen makes; nothing reads its fields.
 */
public class ChargedCostFrozen implements Serializable {
}
