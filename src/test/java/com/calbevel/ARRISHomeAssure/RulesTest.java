package com.calbevel.ARRISHomeAssure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void bandForFrequencyUsesInclusiveRanges() {
        assertEquals("2.4", DeviceConnectionActivity.bandForFrequency(2412));
        assertEquals("2.4", DeviceConnectionActivity.bandForFrequency(2484));
        assertEquals("0", DeviceConnectionActivity.bandForFrequency(2485));
        assertEquals("5", DeviceConnectionActivity.bandForFrequency(5170));
        assertEquals("5", DeviceConnectionActivity.bandForFrequency(5825));
        assertEquals("0", DeviceConnectionActivity.bandForFrequency(5955));
    }

    @Test
    public void passwordRules() {
        assertFalse(ValidationUtils.isPasswordValid("abc1234"));
        assertTrue(ValidationUtils.isPasswordValid("abcd1234"));
        assertFalse(ValidationUtils.isPasswordValid("abcdefgh"));
        assertFalse(ValidationUtils.isPasswordValid("abcd 1234"));
        assertFalse(ValidationUtils.isStrongPassword("abcd1234"));
        assertTrue(ValidationUtils.isStrongPassword("Abcd1234!"));
    }

    @Test
    public void storedRouterTypeResolvesAndUnknownIsNone() {
        assertEquals(DeviceTypeResolver.DeviceType.SBR_DEVICE, DeviceTypeResolver.resolve("SBR_DEVICE"));
        assertEquals(DeviceTypeResolver.DeviceType.NONE, DeviceTypeResolver.resolve("garbage"));
    }

    @Test
    public void dayMasksReadAsDayNamesSundayFirst() {
        assertEquals("Monday", AppUtils.getDaysText(2));
        assertEquals("Sunday , Wednesday , Friday", AppUtils.getDaysText(41).trim());
        assertEquals("Monday , Saturday", AppUtils.getDaysText(66).trim());
        assertEquals("AllWeek", AppUtils.getDaysText(127));
    }
}
