/*
 * Declares a subclass of UnityPlayerNativeActivity that adds no members, so it inherits everything
 * unchanged.
 */
package com.obvenor.ProjectCos;

public class UnityPlayerActivity extends UnityPlayerNativeActivity { 
}
