/*
 * Checks that MachineGatewayResources fills a bundle text with its arguments, such as 7 in the
 * started message, and gives back the key itself when no text exists.
 */
package com.ge.dspmicro.machinegateway.impl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MachineGatewayResourcesTest {

    @Test
    public void formatsTheBundlesTextOrGivesTheKey() {
        MachineGatewayResources resource = MachineGatewayResources.getInstance();
        assertEquals("Machine adapter 7 started.", resource.getString("machineadapter.started", 7));
        assertEquals("no.such.key", resource.getString("no.such.key"));
    }
}
