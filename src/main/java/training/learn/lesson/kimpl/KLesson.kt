package training.learn.lesson.kimpl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import training.learn.interfaces.Module

/** A lesson of [module] whose tasks [lessonContent] declares, run in an editor on [fileName]. */
abstract class KLesson(val name: String, val module: Module, val lang: String) {
  abstract val lessonContent: LessonContext.() -> Unit

  /** The file that the sample opens in: by default one of the lesson's language. */
  open val fileName: String
    get() = "main.$lang"

  /**
   * Opens the lesson in a new editor of [project] and starts its first task. The instructions, and
   * the news that the lesson is passed, go to [view].
   */
  fun open(project: Project, view: (String) -> Unit): LessonContext =
    LessonContext(this, project, Editor(Document(fileName)), view).also { it.start() }
}

/** A sample of code for a lesson's editor. */
class LessonSample(val text: String)

fun parseLessonSample(text: String) = LessonSample(text)
