package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorlavia.Host;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the startup chain signs a stored account in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void storedPhoneAccountSignsInAndOpensMain() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setMyInternationalCode("852");
        preferences.setMyPhoneNumber("91234567");
        preferences.setMyPassword("secret1");

        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);

        assertEquals(101, PersonUtil.getUser().getUser_id());
    }
}
