package com.symeto.pqapp.core.base;

/**
 * 不需要进行统计的Fragment
 */
public class BaseUnCountFragment extends CoreFragment {
}
