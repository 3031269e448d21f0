package com.syrerex.veltetia.request.bean;

/**
 * Response of the version check. No caller reads its fields, so none are declared.
 */
public class VersionResult {

}
