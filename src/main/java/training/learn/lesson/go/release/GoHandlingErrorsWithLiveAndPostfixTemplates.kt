/*
 * Defines a GoLand training lesson that opens a Go sample whose os.Open error is never checked and
 * whose last line ends in a dangling scanner.Err(). call. The lesson then runs four tasks in
 * order: insert the if-nil-check live template, pick err, insert a return nil, err template, and
 * expand a postfix template on scanner.Err(). Each task shows instruction text and is checked when
 * a lookup item is chosen. Every expected body includes the edits from the earlier tasks, so the
 * tasks only pass in this order.
 */
package training.learn.lesson.go.release

import com.goide.psi.GoFile
import com.intellij.psi.PsiDocumentManager
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoHandlingErrorsWithLiveAndPostfixTemplates(module: Module) :
        KLesson("Handling errors with live and postfix templates", module, "go") {

    /**
     * Every line starts at column zero, so trimIndent removes nothing from them and only drops the
     * blank first and last lines. The lone tab line after os.Open and the trailing dot after
     * scanner.Err() are the spots the tasks edit, and the expected bodies below repeat both
     * character for character.
     */
    private val sample: LessonSample = parseLessonSample("""
package main

import (
	"bufio"
	"fmt"
	"os"
)

func ReadFromFile(filename string) ([]string, error) {
	var lines []string
	file, err := os.Open(filename)
	
	scanner := bufio.NewScanner(file)
	for scanner.Scan() {
		line := scanner.Text()
		lines = append(lines, line)
	}
	err = file.Close()
	if err != nil {
		return nil, err
	}
	scanner.Err().
	
	return lines, nil
}

func main() {
	fmt.Println(ReadFromFile("filename.txt"))
}
"""
            .trimIndent())

    override val lessonContent: LessonContext.() -> Unit
        get() = {
            prepareSample(sample)

            // Compares the body of the named function with the expected text
            fun checkState(expectedBody: String, functionName: String): Boolean {
                // The safe cast returns false instead of throwing when the document has no Go PSI
                // file.
                val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) as? GoFile ?: return false
                val function = psiFile.functions.find { it.name == functionName } ?: return false
                // The block text includes the braces and every tab and newline, so any difference
                // in formatting fails the check. A function without a block yields null, which
                // never equals the expected string.
                return function.block?.text == expectedBody
            }

            fun checkStringExists(expected: String): Boolean {
                // Searches the whole document, so a match anywhere counts, not only at the caret.
                return editor.document.text.contains(expected)
            }

            task {
                caret(12, 5)
                text("Some functions return two values. For example, <code>os.Open</code> returns a pointer to an <code>os.File</code> and an error value. " +
                        "If the error value is nil, the file is opened successfully. " +
                        "If the error is not nil, you know that an error occured. " +
                        "In GoLand, live and postfix templates can help you to write processing of error values much faster.\n" +
                        "Type <code>if</code> and select the <code>if value != nil {...}</code> live template from the completion list.")

                trigger("EditorChooseLookupItem") {
                    // The two spaces between if and != come from the template's condition
                    // variable, which is still empty when the lookup item is chosen.
                    checkStringExists("\tif  != nil {\n" +
                            "\t\t\n" +
                            "\t}")
                }
            }

            task {
                text("From the autocompletion list, select the <code>err</code> variable that we want to process.")

                trigger("EditorChooseLookupItem") {
                    // The lone tab line from the sample is now a three-line if block whose
                    // condition holds err and whose body is empty. The rest of the function is
                    // unchanged.
                    checkState("{\n" +
                            "\tvar lines []string\n" +
                            "\tfile, err := os.Open(filename)\n" +
                            "\tif err != nil {\n" +
                            "\t\t\n" +
                            "\t}\n" +
                            "\tscanner := bufio.NewScanner(file)\n" +
                            "\tfor scanner.Scan() {\n" +
                            "\t\tline := scanner.Text()\n" +
                            "\t\tlines = append(lines, line)\n" +
                            "\t}\n" +
                            "\terr = file.Close()\n" +
                            "\tif err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\tscanner.Err().\n" +
                            "\t\n" +
                            "\treturn lines, nil\n" +
                            "}", "ReadFromFile")
                }
            }

            task {
                text("If you have an error while opening the file, you need to return a slice and an error. " +
                        "We can return <code>nil</code> and <code>err</code>. " +
                        "Start typing <code>return</code> and select the <code>return nil, err</code> live template.")

                trigger("EditorChooseLookupItem") {
                    // The only change from the previous expected body is that the empty if body
                    // now holds return nil, err.
                    checkState("{\n" +
                            "\tvar lines []string\n" +
                            "\tfile, err := os.Open(filename)\n" +
                            "\tif err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\tscanner := bufio.NewScanner(file)\n" +
                            "\tfor scanner.Scan() {\n" +
                            "\t\tline := scanner.Text()\n" +
                            "\t\tlines = append(lines, line)\n" +
                            "\t}\n" +
                            "\terr = file.Close()\n" +
                            "\tif err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\tscanner.Err().\n" +
                            "\t\n" +
                            "\treturn lines, nil\n" +
                            "}", "ReadFromFile")
                }
            }

            task {
                // Because the earlier if block replaced one line with three, scanner.Err(). now
                // sits two lines lower than in the original sample. These coordinates must reflect
                // that shift.
                caret(24, 19)
                text("Postfix code completion helps you reduce backward caret jumps as you write code. " +
                        "You can transform an already-typed expression to a different one based on a postfix you type after the dot, the type of expression, and its context.\n" +
                        "Type <code>rr</code> and press <action>EditorEnter</action> to select the postfix template.")

                trigger("EditorChooseLookupItem") {
                    // The postfix template replaces scanner.Err(). with an if statement that
                    // assigns and checks err. The tab-only line after it becomes an empty line, so
                    // the expected text has a bare newline there.
                    checkState("{\n" +
                            "\tvar lines []string\n" +
                            "\tfile, err := os.Open(filename)\n" +
                            "\tif err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\tscanner := bufio.NewScanner(file)\n" +
                            "\tfor scanner.Scan() {\n" +
                            "\t\tline := scanner.Text()\n" +
                            "\t\tlines = append(lines, line)\n" +
                            "\t}\n" +
                            "\terr = file.Close()\n" +
                            "\tif err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\tif err := scanner.Err(); err != nil {\n" +
                            "\t\treturn nil, err\n" +
                            "\t}\n" +
                            "\n" +
                            "\treturn lines, nil\n" +
                            "}", "ReadFromFile")
                }
            }
        }
}
