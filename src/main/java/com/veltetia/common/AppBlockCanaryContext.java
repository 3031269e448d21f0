package com.veltetia.common;

import com.a.a.a.b;

/**
 * Adds nothing to b. Instances are passed to the setup call in App.onCreate.
 */
public class AppBlockCanaryContext extends b {
}
