/*
 * Defines a Go lesson that walks the learner through the else postfix template, the fori live
 * template and the vars live template, one after another. The sample program is loaded once, and
 * each task then places the caret, shows instructions, and completes when a completion item is
 * chosen and the editor text matches what the step expects. All tasks edit the same document, so
 * each later check assumes the earlier edits are still in place.
 */
package training.learn.lesson.go.release

import com.goide.psi.GoFile
import com.intellij.psi.PsiDocumentManager
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoLiveTemplatesVarsFori(module: Module) : KLesson("New live and postfix templates", module, "go") {
  /**
   * The sample is indented with tabs, and the checks below compare exact tab-indented text, so
   * changing whitespace here can make those checks fail.
   */
  private val sample: LessonSample = parseLessonSample("""
    package main

    import (
    	"fmt"
    )

    func sum() {
    	var n, sum int
    	fmt.Print("Enter a positive number: ")
    	fmt.Scan(&n)

    	//create the `for` loop that starts with `0` till `n`
    	//and each iteration makes `sum += i`
    		
    	fmt.Print("Sum : ", sum, "\n")
    }

    func main() {
    	newUsers := []User{{"John", false}, {"Mike", true}, {"Sarah", true}}
    	for _, user := range newUsers {
    		// run `sum()` for users that have no admin rights
    		user.admin.
    	}
    }

    type User struct {
    	name  string
    	admin bool
    }
    """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)

    fun checkStringExists(expected: String): Boolean = editor.document.text.contains(expected)

    // Compares the body of the named function with the expected text
    fun checkState(expected: String, functionName: String): Boolean {
      // If the document has no PSI file or it is not a Go file, the check simply fails rather than
      // throwing.
      val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) as? GoFile ?: return false
      // Only the first function with this name is checked, and a missing function fails the check.
      val function = file.functions.firstOrNull { it.name == functionName } ?: return false
      // The block text includes the surrounding braces and every whitespace character, so the
      // expected text must match exactly, tabs included.
      return function.block?.text == expected
    }

    task {
      caret(22, 20)
      text("GoLand introduces new live and postfix templates that help you to code faster. We will start with the <code>else</code> postfix template.\nBy using the <code>else</code> postfix template, you can check that the expression is <code>false</code>.\nStart typing <code>else</code> after the dot. If the <code>admin</code> field is <code>false</code>, run the <code>sum()</code> function.")
      // The step passes only after an item is chosen from completion and the negated if statement
      // with the sum() call appears with this exact indentation.
      trigger("EditorChooseLookupItem") {
        checkStringExists("\t\tif !user.admin {\n\t\t\tsum()\n\t\t}")
      }
    }
    
    task {
      caret(14, 5)
      text("Now type <code>fori</code> and select this live template from the suggestion list. Set the following conditions in the loop: <code>i := 0; i &lt; n; i++</code>.")
      trigger("EditorChooseLookupItem") {
        checkState("""
        {
        	var n, sum int
        	fmt.Print("Enter a positive number: ")
        	fmt.Scan(&n)

        	//create the `for` loop that starts with `0` till `n`
        	//and each iteration makes `sum += i`
        	for i := 0; i < n; i++ {
        		
        	}	
        	fmt.Print("Sum : ", sum, "\n")
        }""".trimIndent(), "sum")
      }
    }
    
    task {
      // No caret is set here, so this step continues from wherever the previous step left the
      // caret inside the new loop.
      text("Each iteration the <code>for</code> loop must execute <code>sum += i</code>")
      trigger("EditorChooseLookupItem") {
        // This expected body differs from the previous step only by the sum += i line inside the
        // loop.
        checkState("""
        {
        	var n, sum int
        	fmt.Print("Enter a positive number: ")
        	fmt.Scan(&n)

        	//create the `for` loop that starts with `0` till `n`
        	//and each iteration makes `sum += i`
        	for i := 0; i < n; i++ {
        		sum += i
        	}	
        	fmt.Print("Sum : ", sum, "\n")
        }""".trimIndent(), "sum")
      }
    }
    
    task {
      caret(8, 1)
      // The selection is set after the caret, so typing the template replaces the selected text.
      editor.selectionModel.setSelection(46, 116)
      text("Currently, the program reads the number that a user enters from the keyboard and uses it in the <code>for</code> loop. But since GoLand 2020.1, you can use templates like <code>consts</code> for constants, <code>vars</code> for variables, <code>types</code> for types, and <code>imports</code> for imports to code groups of constructs faster.\nLet's replace the user input with coded values for <code>n</code> and <code>sum</code> variables. Start typing <code>vars</code> and select the <code>vars</code> live template from the completion list. Set any values for <code>n</code> and <code>sum</code> variables.")
      // Any values are accepted, since the check only looks for a grouped var declaration anywhere
      // in the document.
      trigger("EditorChooseLookupItem") { checkStringExists("var (") }
    }
  }
}
