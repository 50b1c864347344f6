package com.melrotia.EwireMerchant.FingerScan;

/**
 * Selects whether a scan captures a fingerprint or verifies one.
 */
public  enum ScannerAction {
        Capture,      //Fingerprint Capture
        Verify        //Fingerprint Verification
    }
