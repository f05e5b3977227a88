/*
 * One regex pass splits the file into Line nodes holding Word nodes, each tagged with its start
 * index, and a Printer walk then turns those indices into rows and columns. In its constructor,
 * Printer registers its public preLine, preWord and postLine methods by reflection, then
 * dispatches on Node.type() in preChildren and postChildren. The module at the end writes only the
 * four list getters and leaves the kind and member map to IModuleInfo's default methods.
 */
package example;

import io.mend.core.externaltypeinfo.IFieldInfo;
import io.mend.core.externaltypeinfo.IMethodInfo;
import io.mend.core.externaltypeinfo.IModuleInfo;
import io.mend.core.externaltypeinfo.ITypeInfo;
import io.mend.core.parser.CharacterIndexToRowAndColumnConversion;
import io.mend.core.parser.ast.AbstractAstTraversal;
import io.mend.core.parser.ast.IAstNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the library's caller: builds a tree of lines and words from a text file, prints the row and
 * column of each, then prints the member map of a small module.
 */
public class Example {

    /**
     * The getChildren component doubles as the IAstNode accessor, and words pass null, which marks
     * a leaf.
     */
    record Node(String type, int start, String text, List<Node> getChildren) implements IAstNode<Node> {
    }

    record Member(String name) implements IMethodInfo, IFieldInfo, ITypeInfo {
    }

    public static class Printer extends AbstractAstTraversal<Node> {
        private final Map<String, Predicate<Node>> typeToPre = new HashMap<>();
        private final Map<String, Consumer<Node>> typeToPost = new HashMap<>();
        private final CharacterIndexToRowAndColumnConversion conversion;

        Printer(final String fileName, final String txt) {
            conversion = new CharacterIndexToRowAndColumnConversion(fileName, txt);
            // Registers each public preX or postX method under X, so preWord lands under Word; the
            // keys must match Node.type() strings for dispatch to find them.
            fillInTraversalFunctions(Printer.class, Node.class, typeToPre, typeToPost);
        }

        @Override
        protected boolean preChildren(final Node node) {
            final Predicate<Node> pre = typeToPre.get(node.type());
            // A type without a handler is still descended into, while a handler returning false
            // skips the node's children.
            return null == pre || pre.test(node);
        }

        @Override
        protected void postChildren(final Node node) {
            typeToPost.getOrDefault(node.type(), n -> { }).accept(node);
        }

        public boolean preLine(final Node line) {
            System.out.println("line " + conversion.getRow(line.start()));
            return true;
        }

        public boolean preWord(final Node word) {
            System.out.println("  '" + word.text() + "' at row " + conversion.getRow(word.start())
                    + ", column " + conversion.getColumn(word.start()));
            return true;
        }

        public void postLine(final Node line) {
            System.out.println("  " + line.getChildren().size() + " word(s)");
        }
    }

    public static void main(final String[] args) throws Exception {
        final String txt = Files.readString(Path.of(args[0]));
        final Node file = new Node("File", 0, txt, new ArrayList<>());
        Node line = new Node("Line", 0, null, new ArrayList<>());
        file.getChildren().add(line);
        // At each position the alternatives try CRLF first, so it counts as one break, then a lone
        // CR or LF, then a run of non-whitespace; spaces and tabs never match and so vanish.
        final Matcher matcher = Pattern.compile("\\r\\n|[\\r\\n]|\\S+").matcher(txt);
        while (matcher.find()) {
            if (Character.isWhitespace(matcher.group().charAt(0))) {
                // The new line starts at matcher.end(), just past the break. For "a b\r\nc", words
                // a at 0 and b at 2 stay in line one, while line two and its word c both start at
                // 5.
                line = new Node("Line", matcher.end(), null, new ArrayList<>());
                file.getChildren().add(line);
            } else {
                line.getChildren().add(new Node("Word", matcher.start(), matcher.group(), null));
            }
        }
        new Printer(args[0], txt).traverse(file);

        final IModuleInfo module = new IModuleInfo() {
            public List<Member> getFunctions() {
                return List.of(new Member("main"));
            }

            public List<Member> getFields() {
                return List.of(new Member("txt"));
            }

            public List<IModuleInfo> getModules() {
                return List.of();
            }

            public List<Member> getClasses() {
                return List.of(new Member("Node"), new Member("Printer"));
            }
        };
        System.out.println(module.getKind() + " " + module.getSymbolPrefixToMembersMap());
    }
}
