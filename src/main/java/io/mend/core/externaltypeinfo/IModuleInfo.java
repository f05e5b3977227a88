/*
 * Describes a container whose members are functions, fields, nested modules, classes and optional
 * links. From these lists it builds the map from symbol prefix to members that IContainerInfo
 * expects. Implementers supply the four list getters. Links default to empty, the kind to "module"
 * and the prefix to MODULE.
 */
package io.mend.core.externaltypeinfo;

import io.mend.core.util.PrefixedSymbolsUtils.SymbolPrefix;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Something with members.
 */
public interface IModuleInfo extends IContainerInfo {

    List<? extends IMethodInfo> getFunctions();

    List<? extends IFieldInfo> getFields();

    List<? extends IModuleInfo> getModules();

    List<? extends ITypeInfo> getClasses();

    default List<? extends ILinkInfo> getLinks() {
        return List.of();
    }

    /**
     * maps from SymbolPrefix to IExternalEntityInfo
     */
    @Override
    default Map<SymbolPrefix, Collection<? extends IExternalEntityInfo>> getSymbolPrefixToMembersMap() {
        // The lists go into the map as returned by the getters. Modules appear under both MODULE
        // and NAMESPACE, and functions under both FUNCTION and MACRO. Any prefix not put here is
        // absent, so looking it up gives null.
        final Map<SymbolPrefix, Collection<? extends IExternalEntityInfo>> result = new EnumMap<>(SymbolPrefix.class);
        result.put(SymbolPrefix.FUNCTION, getFunctions());
        result.put(SymbolPrefix.TYPE, getClasses());
        result.put(SymbolPrefix.VARIABLE, getFields());
        result.put(SymbolPrefix.MODULE, getModules());
        result.put(SymbolPrefix.NAMESPACE, getModules());
        result.put(SymbolPrefix.LINK, getLinks());
        result.put(SymbolPrefix.MACRO, getFunctions());

        // EXTERNAL gets the union of all five lists, built by calling each getter again. The Set
        // drops duplicates under equals and does not keep the list order.
        final Set<? extends IExternalEntityInfo> joined =
                Stream.of(
                                getFields(),
                                getFunctions(),
                                getModules(),
                                getClasses(),
                                getLinks())
                        .flatMap(Collection::stream)
                        .collect(Collectors.toSet());
        result.put(SymbolPrefix.EXTERNAL, joined);

        return result;
    }

    @Override
    default String getKind() {
        return "module";
    }

    @Override
    default SymbolPrefix getSymbolPrefix() {
        return SymbolPrefix.MODULE;
    }
}
