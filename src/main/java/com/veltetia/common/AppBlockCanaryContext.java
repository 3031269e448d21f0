package com.veltetia.common;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * Adds nothing to BlockCanaryContext. Instances are passed to the setup call in App.onCreate.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
}
