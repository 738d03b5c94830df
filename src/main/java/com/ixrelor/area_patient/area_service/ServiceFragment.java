/*
 * Empty fragment subclass that adds nothing to BaseFragment.
 */
package com.ixrelor.area_patient.area_service;

import com.ixrelor.base.BaseFragment;

public class ServiceFragment extends BaseFragment {
}
