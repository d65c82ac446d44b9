/*
 * Defines a one-task lesson showing that the Implement Methods action can name parameters that an
 * interface leaves unnamed. The sample declares DBConnection with an Exec method whose parameters
 * have types but no names, and a NormalConnection struct with no methods. The task places the
 * caret, shows instructions and checks the document text after ImplementMethods runs.
 */
package training.learn.lesson.go.release

import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoImplementMethodsSpecifyParameters(module: Module) :
        KLesson("Using the Implement Methods action", module, "go") {

    private val sample: LessonSample = parseLessonSample("""
package main

import (
	"database/sql"
)

type DBConnection interface {
	Exec(string, ...interface{}) (sql.Result, error)
}

type NormalConnection struct {
	DB sql.DB
}
"""
            .trimIndent())

    override val lessonContent: LessonContext.() -> Unit
        get() = {
            prepareSample(sample)

            fun checkStringExists(expected: String): Boolean {
                return editor.document.text.contains(expected)
            }

            task {
                caret(7, 11)
                text("With the <control>Implement Methods</control> action, you can specify parameter names even if they are omitted in the interface definition.\n" +
                        "Press ${action("ImplementMethods")}, select the <code>NormalConnection</code> type. In the <control>Choose interface to implement</control> window, type <code>DBConnection</code> and press ${action("EditorEnter")}.")

                trigger("ImplementMethods") {
                    // The stub must use receiver n and parameters s and i exactly as written. Any
                    // other names or spacing in the generated code fail this substring search.
                    checkStringExists("func (n NormalConnection) Exec(s string, i ...interface{}) (sql.Result, error)")
                }
            }
        }
}
