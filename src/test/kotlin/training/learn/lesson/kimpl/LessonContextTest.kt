/*
 * Counts the texts in shown, one for each started task, to check LessonContext's rules through
 * Learner.
 */
package training.learn.lesson.kimpl

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import training.learn.lesson.go.Learner

class LessonContextTest {
  @Test
  fun `a trigger with a check needs both its action and its text`() {
    Learner(1).run {
      action("ShowIntentionActions")
      type("&newUser")
      assertEquals(1, shown.size, "an edit without the trigger's action")
    }
    Learner(1).run {
      action("EditorChooseLookupItem")
      assertEquals(1, shown.size, "the action on the wrong text")
      // The performed action is kept, so this later edit that makes its check hold passes the
      // task.
      type("&newUser")
      assertEquals(2, shown.size, "the edit after the action")
    }
  }

  @Test
  fun `the action that passes a task is not handed on`() = Learner(3).run {
    action("ActivateProblemsViewToolWindow")
    assertEquals(2, shown.size)
  }

  @Test
  fun `a state check is checked as its task starts`() = Learner(7).run {
    // This edit passes the first task. The next task's state check already holds when it starts,
    // so a third text follows.
    type("type Rectangle struct {\n\twidth, height float64\n}")
    assertEquals(3, shown.size)
  }
}
