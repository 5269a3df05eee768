package com.belvatia.activity.ui.pk.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belvatia.activity.data.model.PkQuestion;
import com.belvatia.activity.widget.choice.PkChoiceView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a PK round rests on: which option is right, the robot's wrong pick, and how the robot keeps pace. */
@RunWith(RobolectricTestRunner.class)
public class PkRobotRulesTest {

  @Test
  public void theAnswerLetterMarksItsOptionAndAWrongPickIsNeverIt() {
    PkQuestion q = new PkQuestion("3 + 4 = ?", null, Arrays.asList("6", "7", "8", ""), "B", 1, 4001, 4, 6);
    List<PkChoiceView.Option> options = q.generateOptions();
    assertEquals(3, options.size()); // the empty fourth option is left out
    for (PkChoiceView.Option o : options) assertEquals(o.getValue().equals("B"), o.isCorrect());
    assertEquals("7", options.get(1).getContent());
    for (int i = 0; i < 50; i++) assertNotEquals("B", q.getRandomWrongOption());
  }

  @Test
  public void theRobotMatchesAPlayerWhoIsAlwaysRight() {
    AnswerGenerator robot = new AnswerGenerator();
    List<Integer> human = new ArrayList<>();
    robot.setAnswers(human);
    for (int i = 0; i < 5; i++) {
      human.add(1);
      assertTrue("question " + i, robot.shouldAnswerCorrectly(i));
    }
  }
}
