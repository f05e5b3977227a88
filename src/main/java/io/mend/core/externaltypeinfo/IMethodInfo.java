package io.mend.core.externaltypeinfo;

/**
 * A function of an external module.
 */
public interface IMethodInfo extends IExternalEntityInfo {
}
