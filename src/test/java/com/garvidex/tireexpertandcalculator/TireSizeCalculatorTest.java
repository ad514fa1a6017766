/*
 * Checks the tire's derived figures before and after its three setters change the size.
 */
package com.garvidex.tireexpertandcalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TireSizeCalculatorTest {

    @Test
    public void figuresFollowTheSize() {
        TireSizeCalculator tire = new TireSizeCalculator(225, 45, 17);
        assertEquals(101.25, tire.getSidewallHeight(), 1e-9);
        // The expected radius is half of 17 × 25.4 (215.9) plus the 225 × 0.45 sidewall (101.25),
        // and the circumference is π × 634.3 ≈ 1992.71.
        assertEquals(317.15, tire.getRadius(), 1e-9);
        assertEquals(634.3, tire.getDiameter(), 1e-9);
        assertEquals(1992.7, tire.getCircumference(), 0.05);

        tire.setWidth(235);
        tire.setAspectRatio(40);
        tire.setRimDiameter(18);
        assertEquals(94.0, tire.getSidewallHeight(), 1e-9);
        assertEquals(322.6, tire.getRadius(), 1e-9);
    }
}
