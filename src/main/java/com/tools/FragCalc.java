package com.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlara.R;

import java.util.Objects;

/**
 * Small calculator: the keys build an expression, "=" computes it left to right (no precedence).
 */
public class FragCalc extends Fragment {

    private TextView tvCalc;
    /**
     * Holds the text on display, which is also what "=" evaluates.
     */
    private String Expr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_calc, container, false);
        setHasOptionsMenu(true);
        Objects.requireNonNull(requireActivity().getActionBar()).setTitle("Calculatrice");
        tvCalc = v.findViewById(R.id.tvCalc);
        // One listener for every key: it reads the key's text.
        View.OnClickListener key = view -> Key(((Button) view).getText().toString());
        int[] ids = {R.id.btnCalc0, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalc3, R.id.btnCalc4,
                R.id.btnCalc5, R.id.btnCalc6, R.id.btnCalc7, R.id.btnCalc8, R.id.btnCalc9,
                R.id.btnCalcPlus, R.id.btnCalcMoins, R.id.btnCalcMul, R.id.btnCalcDiv,
                R.id.btnCalcEgal, R.id.btnCalcC};
        for (int id : ids) v.findViewById(id).setOnClickListener(key);
        return v;
    }

    /**
     * "C" clears the expression. "=" replaces it by its result. Any other key appends its own
     * text.
     */
    private void Key(String t) {
        switch (t) {
            case "C" -> Expr = "";
            // The result stays in the display, so the next key goes on from it.
            case "=" -> Expr = Format(Calc(Expr));
            default -> Expr = Expr + t;
        }
        tvCalc.setText(Expr);
    }

    // Left to right: 2+3x4 gives 20. A missing number counts as 0.
    private double Calc(String s) {
        // The expression starts as 0 plus its first number, so a leading operator acts on 0: "-5"
        // gives -5.
        double acc = 0;
        char op = '+';
        StringBuilder num = new StringBuilder();
        // The added "=" flushes the last number through the pending operator.
        for (char c : (s + "=").toCharArray()) {
            if (Character.isDigit(c) || c == '.') {num.append(c); continue;}
            double n = num.length() == 0 ? 0 : Double.parseDouble(num.toString());
            switch (op) {
                case '+' -> acc += n;
                case '-' -> acc -= n;
                case 'x' -> acc *= n;
                // Division follows double rules, so 5/0 gives Infinity.
                case '/' -> acc /= n;
            }
            // Any non-digit becomes the next operator. One that is not + - x / makes the number
            // after it count for nothing.
            op = c;
            num.setLength(0);
        }
        return acc;
    }

    // Whole numbers without ".0": 42 rather than 42.0.
    private String Format(double r) {
        // 6/2 shows "3" and 7/2 shows "3.5".
        return (r % 1 == 0) ? String.valueOf((long) r) : String.valueOf(r);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.mb_accueil).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
