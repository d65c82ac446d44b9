package training.learn.lesson.kimpl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.project.Project
import training.commands.kotlin.TaskRuntimeContext

/**
 * A running lesson. Its tasks run one at a time in the order [task] added them; each task's body
 * runs when the one before it has passed, and the change or action that passed it is not handed on.
 */
class LessonContext internal constructor(
  private val lesson: KLesson,
  val project: Project,
  val editor: Editor,
  private val view: (String) -> Unit,
) {
  private val tasks = ArrayDeque<TaskContext.() -> Unit>()
  private val runtime = TaskRuntimeContext(editor)
  private var current: TaskContext? = null

  var passed = false
    private set

  /** Puts the sample into the editor, the caret at its start. */
  fun prepareSample(sample: LessonSample) {
    editor.document.setText(sample.text)
    editor.caretModel.moveToOffset(0)
  }

  fun task(content: TaskContext.() -> Unit) {
    tasks.addLast(content)
  }

  internal fun start() {
    lesson.lessonContent(this)
    editor.document.addDocumentListener { update(null) }
    project.actionManager.addAnActionListener { update(it) }
    nextTask()
  }

  private fun update(actionId: String?) {
    if (current?.passes(actionId) == true) nextTask()
  }

  private fun nextTask() {
    val content = tasks.removeFirstOrNull()
    if (content == null) {
      current = null
      passed = true
      view("Lesson passed: ${lesson.name}")
      return
    }
    val task = TaskContext(runtime).apply(content)
    current = task
    task.start(view)
    if (task.passes(null)) nextTask()
  }
}

/** The body of one task: where it puts the caret, what it says, and what it waits for. */
class TaskContext internal constructor(private val runtime: TaskRuntimeContext) {
  private var text = ""
  private val preparations = mutableListOf<TaskRuntimeContext.() -> Unit>()
  private val triggers = mutableMapOf<String, TaskRuntimeContext.() -> Boolean>()
  private val performed = mutableSetOf<String>()
  private val stateChecks = mutableListOf<TaskRuntimeContext.() -> Boolean>()

  /** Puts the caret at a 1-based [line] and [column], a tab reaching the next multiple of 4 columns. */
  fun caret(line: Int, column: Int) = runtime.editor.caretModel.moveToLogicalPosition(LogicalPosition(line - 1, column - 1))

  fun text(text: String) {
    this.text = text
  }

  fun action(actionId: String) = "<action>$actionId</action>"

  fun before(preparation: TaskRuntimeContext.() -> Unit) {
    preparations += preparation
  }

  /** Waits for [actionId] to be performed; from then on [check] must hold too, then or after a later change. */
  fun trigger(actionId: String, check: TaskRuntimeContext.() -> Boolean = { true }) {
    triggers[actionId] = check
  }

  fun stateCheck(check: TaskRuntimeContext.() -> Boolean) {
    stateChecks += check
  }

  internal fun start(view: (String) -> Unit) {
    preparations.forEach { runtime.it() }
    view(text.replace("<ide/>", "IDE").replace(Regex("<[^>]*>"), "")
           .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"))
  }

  /** Whether all of the task's conditions hold, after [actionId], if any, was performed. */
  internal fun passes(actionId: String?): Boolean {
    if (actionId in triggers) performed += actionId!!
    return triggers.all { (id, check) -> id in performed && runtime.check() } && stateChecks.all { runtime.it() }
  }
}
