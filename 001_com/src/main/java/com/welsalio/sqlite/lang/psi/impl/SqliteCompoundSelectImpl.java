/*
 * Supplies the syntax-tree element for a compound SELECT, exposing its optional LIMIT and ORDER BY
 * clauses and its SELECT cores as direct children of the wrapped AST node. Visitors enter through
 * the PsiElementVisitor overload, which forwards a SqliteVisitor to the typed overload and so to
 * visitCompoundSelect. Null checks run only while SqliteWhereClauseImpl.$assertionsDisabled is
 * false, and they raise their errors through throwError. throwError formats its text from the
 * messages table that the static initializer fills once when the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCompoundSelect;
import com.welsalio.sqlite.lang.psi.SqliteLimitClause;
import com.welsalio.sqlite.lang.psi.SqliteOrderByClause;
import com.welsalio.sqlite.lang.psi.SqliteSelectCore;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteCompoundSelectImpl extends ASTWrapperPsiElement implements SqliteCompoundSelect {
	public SqliteCompoundSelectImpl(ASTNode node) {
		super(node);
	}

	/**
	 * Calls back visitCompoundSelect with this element; a null visitor is rejected with code 0
	 * before the call is made.
	 */
	public void accept(@NotNull SqliteVisitor visitor) {
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(visitor == null) {
					throwError(0);
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		visitor.visitCompoundSelect(this);
	}

	/**
	 * A null visitor is rejected with code 1. A SqliteVisitor goes to the typed overload, and the
	 * method returns right after when the flag is false; otherwise control reaches super.accept.
	 */
	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(visitor == null) {
					throwError(1);
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		if(visitor instanceof SqliteVisitor) {
			try {
				accept((SqliteVisitor)visitor);
				if(!SqliteWhereClauseImpl.$assertionsDisabled) {
					return;
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		super.accept(visitor);
	}

	/**
	 * Returns the first direct child that is a SqliteLimitClause, or null when the statement has
	 * no LIMIT clause.
	 */
	@Override
	@Nullable
	public SqliteLimitClause getLimitClause() {
		return (SqliteLimitClause)findChildByClass(SqliteLimitClause.class);
	}

	/**
	 * Like getLimitClause, but for the first SqliteOrderByClause child, or null.
	 */
	@Override
	@Nullable
	public SqliteOrderByClause getOrderByClause() {
		return (SqliteOrderByClause)findChildByClass(SqliteOrderByClause.class);
	}

	/**
	 * Collects every direct SqliteSelectCore child in tree order; a null list routes to
	 * throwError(2), which raises an IllegalStateException.
	 */
	@Override
	@NotNull
	public List<SqliteSelectCore> getSelectCoreList() {
		try {
			List<SqliteSelectCore> list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteSelectCore.class);
			if(list == null) {
				throwError(2);
			}
			return list;
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
	}

	// Builds and throws the error for a null argument (0, 1) or a null result (2).
	private static void throwError(int i) {
		Object aobj[];
		String s;
		try {
			switch(i) {
			default:
				s = messages[1];
				break;

			case 2: // '\002'
				s = messages[6];
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		int j;
		// With the flag false, the argument array has three slots for a null argument (codes 0 and
		// 1) and two slots for a null result (code 2).
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(i != 2) {
					j = 3;
				} else {
					j = 2;
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		} else {
			j = i;
		}
		try {
			aobj = new Object[j];
			if(!SqliteWhereClauseImpl.$assertionsDisabled) {
				try {
					switch(i) {
					default:
						aobj[0] = messages[4];
						break;

					case 2: // '\002'
						aobj[0] = messages[5];
						break;
					}
				} catch(IllegalArgumentException iae) {
					throw iae;
				}
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		try {
			switch(i) {
			default:
				if(!SqliteWhereClauseImpl.$assertionsDisabled) {
					aobj[1] = messages[2];
					break;
				}
				// falls through

			case 2: // '\002'
				aobj[1] = messages[3];
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		try {
			switch(i) {
			default:
				aobj[2] = messages[0];
				break;

			case 2: // '\002'
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		String s1;
		try {
			// Worked case with the flag false: code 0 formats messages[1] with messages[4],
			// messages[2] and messages[0] and throws IllegalArgumentException. Code 2 formats
			// messages[6] with messages[5] and messages[3] and throws IllegalStateException.
			s1 = String.format(s, aobj);
			throw (i != 2 ? new IllegalArgumentException(s1) : new IllegalStateException(s1));
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
	}

	private static final String messages[];

	// Decodes the message table.
	static  {
		// Fills slots 0 to 6 in order. Each pass XORs every char of s4 with a key picked by its
		// position mod 5; for example, position 7 gives 7 % 5 = 2, so the key is 'm'. The pass
		// then interns the result and stores it at index i. The switch on j then moves i and j to
		// the next slot, and case 5 stores slot 6 and ends the loop.
		String as[] = new String[7];
		int i = 0;
		String s4 = "";
		int j = -1;
		while(true) {
			char ac1[] = s4.toCharArray();
			int k = ac1.length;
			int i1 = 0;
			while (i1 < k) {
				char c = ac1[i1];
				char c1;
				switch(i1 % 5) {
				default:
					c1 = 'k';
					break;

				case 0: // '\0'
					c1 = '\033';
					break;

				case 1: // '\001'
					c1 = '\002';
					break;

				case 2: // '\002'
					c1 = 'm';
					break;

				case 3: // '\003'
					c1 = ':';
					break;
				}
				ac1[i1] = (char)(c ^ c1);
				i1++;
			}
			String s6 = new String(ac1).intern();
			switch(j) {
			default:
				as[i] = s6;
				i = 1;
				s4 = "";
				j = 0;
				continue;

			case 0: // '\0'
				as[i] = s6;
				i = 2;
				s4 = "";
				j = 1;
				continue;

			case 1: // '\001'
				as[i] = s6;
				i = 3;
				s4 = "";
				j = 2;
				continue;

			case 2: // '\002'
				as[i] = s6;
				i = 4;
				s4 = "";
				j = 3;
				continue;

			case 3: // '\003'
				as[i] = s6;
				i = 5;
				s4 = "";
				j = 4;
				continue;

			case 4: // '\004'
				as[i] = s6;
				i = 6;
				s4 = "";
				j = 5;
				continue;

			case 5: // '\005'
				as[i] = s6;
				break;
			}
			break;
		}
		messages = as;
	}
}
