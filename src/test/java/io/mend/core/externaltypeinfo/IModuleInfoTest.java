/*
 * Pins how IModuleInfo's default methods turn the four member lists into a prefix-keyed map, the
 * kind string and the module's own prefix.
 */
package io.mend.core.externaltypeinfo;

import io.mend.core.util.PrefixedSymbolsUtils.SymbolPrefix;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static io.mend.core.util.PrefixedSymbolsUtils.SymbolPrefix.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class IModuleInfoTest {

    record Member(String name) implements IMethodInfo, IFieldInfo, ITypeInfo {
    }

    /**
     * Record components named like the list getters implement them, so the test module needs no
     * method bodies.
     */
    record Module(List<Member> getFunctions, List<Member> getFields, List<IModuleInfo> getModules, List<Member> getClasses) implements IModuleInfo {
    }

    @Test
    void membersGroupedBySymbolPrefix() {
        final Member function = new Member("f");
        final Member field = new Member("v");
        final Member type = new Member("T");
        final IModuleInfo inner = new Module(List.of(), List.of(), List.of(), List.of());
        // function sits in both the functions and the classes list, to show that each list is
        // passed through as given.
        final IModuleInfo module = new Module(List.of(function), List.of(field), List.of(inner), List.of(type, function));

        final Map<SymbolPrefix, Collection<? extends IExternalEntityInfo>> map = module.getSymbolPrefixToMembersMap();
        // Functions also fill MACRO, classes fill TYPE, and modules fill both MODULE and
        // NAMESPACE; LINK stays empty here, and EXTERNAL is a set union, so function appears there
        // only once.
        assertEquals(Map.of(FUNCTION, List.of(function), MACRO, List.of(function), VARIABLE, List.of(field),
                TYPE, List.of(type, function), MODULE, List.of(inner), NAMESPACE, List.of(inner), LINK, List.of(),
                EXTERNAL, Set.of(function, field, type, inner)), map);
        assertEquals("module", module.getKind());
        assertEquals(MODULE, module.getSymbolPrefix());
    }
}
